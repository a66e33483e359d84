/*
 * Adds and strips the "[AI]" prefix that marks detail text produced by an AI check, so that stored
 * and new detail texts can be joined without stacking markers.
 */
package kd.fi.psa.faketran.business.helper;

import kd.bos.dataentity.utils.StringUtils;

public class AICheckHelper {

    private static final String AI_MARK = "[AI]";

    public static String handleAppendAIMark(String dbErrorDescDetail, String curErrorDescDetail, boolean aiCheck) {
        if (StringUtils.isNotEmpty(dbErrorDescDetail)) {
            if (dbErrorDescDetail.startsWith(AI_MARK)) {
                dbErrorDescDetail = dbErrorDescDetail.substring(AI_MARK.length());
            }
        }
        if (aiCheck) {
            curErrorDescDetail = AI_MARK + curErrorDescDetail;
        }
        // The current text goes first: stored "[AI]old", current "new" and a true flag give
        // "[AI]newold"; no stored text adds nothing.
        return curErrorDescDetail + (dbErrorDescDetail == null ? "" : dbErrorDescDetail);
    }

    public static String handleAIMark(String curErrorDescDetail, boolean aiCheck) {
        if (aiCheck) {
            curErrorDescDetail = AI_MARK + curErrorDescDetail;
        }
        return curErrorDescDetail;
    }

    public static String removeAIMark(String curErrorDescDetail) {
        if (StringUtils.isNotEmpty(curErrorDescDetail)) {
            if (curErrorDescDetail.startsWith(AI_MARK)) {
                curErrorDescDetail = curErrorDescDetail.substring(AI_MARK.length());
            }
        }
        return curErrorDescDetail;
    }
}
