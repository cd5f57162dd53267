/*
 * Record of a version's id, number, force flag, content, setup type and file path.
 */
package com.bm.entity;

public class Version {
    public String versionId;
    public String versionNum;
    public String isForce;
    public String content;
    public String setupType;
    public String setupAttPath;

}
