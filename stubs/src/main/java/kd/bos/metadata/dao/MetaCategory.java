// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity
}
