// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Base of bill form plug-ins. */
public class AbstractBillPlugIn extends AbstractFormPlugin {
}
