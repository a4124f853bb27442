/*
 * Describes an available app update with download url, version code and name, release notes and an
 * update flag, all strings. Serializable so it can be passed to another screen. toString prints
 * the fields for logging.
 */
package com.dratezo.bean;

import java.io.Serializable;

public class UpVersion implements Serializable {

    private static final long serialVersionUID = -881909011924066546L;
    public String version_url;
    /**
     * A String, so comparing it with the installed numeric version code needs parsing first.
     */
    public String version_code;
    public String version_name;
    public String version_content;
    public String version_isUp;

    /**
     * Prints every field quoted, in declaration order.
     */
    @Override
    public String toString() {
        return "UpVersion{" +
                "version_url='" + version_url + '\'' +
                ", version_code='" + version_code + '\'' +
                ", version_name='" + version_name + '\'' +
                ", version_content='" + version_content + '\'' +
                ", version_isUp='" + version_isUp + '\'' +
                '}';
    }
}
