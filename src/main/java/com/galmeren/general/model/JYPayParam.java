/*
 * Carries a pay request as plain strings, with a getter for each field and a setter for each
 * except order_id, which has a getter only; nothing is checked or defaulted, so an unset field
 * reads null.
 */
package com.galmeren.general.model;

/**
 * The game's pay request: its order number, the product (price in cents), the role that pays and
 * an extension handed back with the result.
 */
public class JYPayParam {
    /**
     * The game's order number, kept as given; this class checks neither its format nor its
     * uniqueness.
     */
    private String cp_order_sn;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * Held as text; parse it before any arithmetic, since no numeric form is kept.
     */
    private String product_price;
    private String role_id;
    private String role_name;
    /**
     * A String here, while JYRoleParam holds role_level as an int; convert when copying between
     * them.
     */
    private String role_level;
    private String role_server_id;
    private String role_server_name;
    /**
     * Stored and returned unchanged; this class never reads its content.
     */
    private String extension;
    /**
     * No setter exists, so code using only these accessors always reads null here.
     */
    private String order_id;

    public String getCp_order_sn() {
        return cp_order_sn;
    }

    public void setCp_order_sn(String cp_order_sn) {
        this.cp_order_sn = cp_order_sn;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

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

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrder_id() {
        return order_id;
    }
}
