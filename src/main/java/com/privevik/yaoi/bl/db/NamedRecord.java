/*
 * Pairs a nullable id with a name. Both constructors and all setters store values without checks.
 */
package com.privevik.yaoi.bl.db;

public class NamedRecord {
    private Long id;
    private String name;

    public NamedRecord(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public NamedRecord() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
