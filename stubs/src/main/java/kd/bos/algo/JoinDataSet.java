// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.algo;

public interface JoinDataSet {
    /** Adds a key pair (left column = right column); several pairs must all match. */
    JoinDataSet on(String leftField, String rightField);

    /** The columns of the result, each looked up on the left side first, then the right. */
    JoinDataSet select(String[] fields);

    DataSet finish();
}
