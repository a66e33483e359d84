// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.algo;

public interface GroupbyDataSet {
    /** The distinct key combinations, in first-seen order. */
    DataSet finish();
}
