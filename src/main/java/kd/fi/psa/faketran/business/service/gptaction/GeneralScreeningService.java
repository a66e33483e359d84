package kd.fi.psa.faketran.business.service.gptaction;

import java.util.List;

/**
 * 筛查抽象接口
 */
public interface GeneralScreeningService {

    /**
     * 调用筛查具体实现
     * 
     * @param number       筛查项编码
     * @param groupCodeList 参与筛查单据编号
     */
    List<ScreenResult> invokeAction(String number, List<String> groupCodeList);
}
