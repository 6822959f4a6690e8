/*
 * Plain holder for one row of the category table, with a nullable Long id and a name, copied in
 * and out by CategoryDao.
 */
package com.privevik.yaoi.bl.db;

public class Category {
    private Long id;
    private String name;

    public Category(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Category() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
