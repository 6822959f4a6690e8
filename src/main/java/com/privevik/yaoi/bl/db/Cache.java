/*
 * Plain holder for one row of the cache table, with a nullable Long id, a name and a byte array
 * payload, read and written by CacheDao through its getters and setters.
 */
package com.privevik.yaoi.bl.db;

public class Cache {
    private Long id;
    private String name;
    private byte[] data;

    public Cache(Long id, String name, byte[] data) {
        this.id = id;
        this.name = name;
        this.data = data;
    }

    public Cache() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
}
