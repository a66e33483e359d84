// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.algo;

public abstract class FilterFunction {

    public FilterFunction() {
    }

    public abstract boolean test(Row row);
}
