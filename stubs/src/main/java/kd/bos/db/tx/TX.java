// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.db.tx;

public class TX {

    public static TXHandle required(String name) {
        return new TXHandle(name);
    }
}
