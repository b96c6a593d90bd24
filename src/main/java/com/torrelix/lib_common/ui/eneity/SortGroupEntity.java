/*
 * Pairs an entity of any type with two letter strings, sortLetters and longLetters, that are
 * normalised when the object is built.
 */
package com.torrelix.lib_common.ui.eneity;

public class SortGroupEntity<T> {
    private T entity;
    private String sortLetters;
    private String longLetters;


    public SortGroupEntity(T entity, String sortLetters, String longLetters) {
        this.entity = entity;
        // Null or empty letters become a single space; for example, an item with empty sort
        // letters and null long letters stores a space in both. setSortLetters does not apply this
        // substitution.
        if (sortLetters == null || "".equals(sortLetters)) {
            sortLetters = " ";
        }
        this.sortLetters = sortLetters;

        if (longLetters == null || "".equals(longLetters)) {
            longLetters = " ";
        }
        this.longLetters = longLetters;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getLongLetters() {
        return longLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
