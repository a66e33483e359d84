// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.list.events;

public interface ListRowClickListener {
    void listRowClick(ListRowClickEvent evt);
}
