package com.ralrarex.modle;

import java.io.Serializable;

/**
 * 收藏夹: one favgroup row, handed between screens as an intent extra.
 */
public class Favor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
