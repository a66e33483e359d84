// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Base of validators (implied type). The operation that adds a validator hands it the records it
 * validates and collects the errors it adds; a record with an error is kept out of the operation.
 */
public abstract class AbstractValidator {
    private final List<ExtendedDataEntity> dataEntities = new ArrayList<>();
    private final Map<ExtendedDataEntity, List<String>> errors = new LinkedHashMap<>();
    private String operateKey;

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities.toArray(new ExtendedDataEntity[0]);
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.computeIfAbsent(dataEntity, k -> new ArrayList<>()).add(message);
    }

    /** Runs the validator on the given records of an operation and answers the errors per record. */
    public Map<ExtendedDataEntity, List<String>> validate(String operateKey, List<ExtendedDataEntity> data) {
        this.operateKey = operateKey;
        dataEntities.clear();
        dataEntities.addAll(data);
        errors.clear();
        validate();
        return errors;
    }
}
