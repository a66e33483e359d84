// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.algo;

import java.util.Iterator;

/** Rows of named columns; iterable, and an iterator over its own rows, closeable. */
public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {

    DataSet copy();

    DataSet filter(FilterFunction function);

    /** The rows of this set followed by those of the other, matched by column position. */
    DataSet union(DataSet other);

    GroupbyDataSet groupBy(String[] fields);

    JoinDataSet join(DataSet right, JoinType type);

    @Override
    void close();
}
