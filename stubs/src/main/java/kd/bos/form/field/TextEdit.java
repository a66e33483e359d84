// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class TextEdit extends Control {
}
