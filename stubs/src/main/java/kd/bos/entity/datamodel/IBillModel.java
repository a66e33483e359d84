// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.datamodel;

public interface IBillModel extends IDataModel {
}
