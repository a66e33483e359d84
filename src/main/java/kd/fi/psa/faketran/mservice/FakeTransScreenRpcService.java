/*
 * Exposes risk screening to remote callers by passing the request to RiskScreeningService. Every
 * call uses an empty second argument and the HANDLE execution type.
 */
package kd.fi.psa.faketran.mservice;

import java.util.List;

import kd.fi.psa.faketran.business.service.screen.RiskScreeningService;
import kd.fi.psa.faketran.common.enums.RiskExecTypeEnum;

public class FakeTransScreenRpcService {

    private RiskScreeningService screeningService = new RiskScreeningService();

    public void riskScreening(String entityNumber, List<Long> billIds){
        screeningService.riskScreening(entityNumber, "", billIds, RiskExecTypeEnum.HANDLE.getValue());
    }

    /**
     * Returns whatever Long the service returns for the queued screening.
     */
    public Long asyncRiskScreening(String entityNumber, List<Long> billIds){
        return screeningService.asyncRiskScreening(entityNumber, "", billIds, RiskExecTypeEnum.HANDLE.getValue());
    }
}
