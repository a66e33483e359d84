// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.field.events;

/** Fired before a filter column's picker opens. */
public class BeforeFilterF7SelectEvent {
}
