// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.field.events;

@FunctionalInterface
public interface BeforeFilterF7SelectListener {
    void beforeF7Select(BeforeFilterF7SelectEvent event);
}
