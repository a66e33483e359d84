/*
 * Base data edit plugin that adds no behaviour to AbstractBasePlugIn.
 */
package kd.fi.psa.faketran.formplugin;

import kd.bos.base.AbstractBasePlugIn;

public class ErrorDataFormPlugin extends AbstractBasePlugIn {


}
