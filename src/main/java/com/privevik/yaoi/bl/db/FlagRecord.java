/*
 * Pairs a comic's mangaId and id with two boolean flags. It has only fields and accessors, with no
 * logic.
 */
package com.privevik.yaoi.bl.db;

public class FlagRecord {
    private Long id;
    private String mangaId;
    /**
     * The false defaults apply only through the no-arg constructor. The full constructor stores
     * its arguments as given, so passing null leaves a flag null, and unboxing it into a boolean
     * would throw.
     */
    private Boolean selected = false;
    private Boolean hidden = false;

    public FlagRecord() {}

    public FlagRecord(Long id, String mangaId, Boolean selected, Boolean hidden) {
        this.id = id;
        this.mangaId = mangaId;
        this.selected = selected;
        this.hidden = hidden;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getMangaId() { return this.mangaId; }
    public void setMangaId(String mangaId) { this.mangaId = mangaId; }
    public Boolean getSelected() { return this.selected; }
    public void setSelected(Boolean selected) { this.selected = selected; }
    public Boolean getHidden() { return this.hidden; }
    public void setHidden(Boolean hidden) { this.hidden = hidden; }
}
