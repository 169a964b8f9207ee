/*
 * Serializable wrapper with a numeric code, a business code, a description and one ModelData
 * payload. It has no accessors.
 */
package com.valmetor.im.entity;

import java.io.Serializable;

public class AssistEntity implements Serializable {

    private int code;

    private ModelData modelData;

    private int businessCode;
    private String description;

}
