// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.base;

import kd.bos.bill.AbstractBillPlugIn;

/** Base of base-data form plug-ins. */
public class AbstractBasePlugIn extends AbstractBillPlugIn {
}
