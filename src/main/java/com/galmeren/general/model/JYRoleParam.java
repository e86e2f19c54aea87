/*
 * Holds one role's details with a getter and setter per field; nothing is checked or defaulted, so
 * unset strings read null and an unset level reads 0.
 */
package com.galmeren.general.model;

/**
 * A game role as the game reports it: id, name, level and server.
 */
public class JYRoleParam {
    /**
     * JYGLogicImp passes this object unchanged to the plugin's createRole, enterGame and
     * roleUpLevel.
     */
    private String role_id;
    private String role_name;
    /**
     * An int here, whereas JYPayParam keeps role_level as a String, so copy across with a
     * conversion.
     */
    private int role_level;
    private String role_server_id;
    private String role_server_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public String getRole_server_id() {
        return role_server_id;
    }

    public void setRole_server_id(String role_server_id) {
        this.role_server_id = role_server_id;
    }

    public String getRole_server_name() {
        return role_server_name;
    }

    public void setRole_server_name(String role_server_name) {
        this.role_server_name = role_server_name;
    }
}
