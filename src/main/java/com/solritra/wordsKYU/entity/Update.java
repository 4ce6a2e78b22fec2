/*
 * Mutable record of one app release, with every field held as a String exactly as received;
 * UpdateHandler fills all fields but version_name from the server's "app" object and logs the
 * result of toString.
 */
package com.solritra.wordsKYU.entity;

/**
 * 实体对象  更新版本
 */

public class Update {
    private String id;
    private String package_name;
    /**
     * Being text, version codes compare lexically as Strings, so "10" sorts before "9" unless they
     * are parsed to numbers first.
     */
    private String version_code;
    private String version_name;
    private String app_file;
    private String update_msg;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_file() {
        return app_file;
    }

    public void setApp_file(String app_file) {
        this.app_file = app_file;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getUpdate_msg() {
        return update_msg;
    }

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    @Override
    public String toString() {
        // Prints fields in a different order from their declaration; for objects built by
        // UpdateHandler, version_name shows as null.
        return "Upate [id=" + id + ", app_file=" + app_file + ", create_time="
                + create_time + ", package_name=" + package_name
                + ", update_msg=" + update_msg + ", version_code="
                + version_code + ", version_name=" + version_name + "]";
    }

}
