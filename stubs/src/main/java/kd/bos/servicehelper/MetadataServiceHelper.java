// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.standin.Metadata;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String number) {
        return Metadata.entityType(number);
    }
}
