// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.algo;

public interface Row {
    Object get(String field);

    Long getLong(String field);

    String getString(String field);
}
