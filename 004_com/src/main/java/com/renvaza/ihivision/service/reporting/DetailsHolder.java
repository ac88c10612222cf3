/*
 * Mutable pair of a report detail text and the dynamicreports style used to render it, with value
 * equality and hashing over both fields.
 */
package com.renvaza.ihivision.service.reporting;

import net.sf.dynamicreports.report.builder.style.StyleBuilder;

class DetailsHolder {

    private String detail;
    private StyleBuilder style;

    public DetailsHolder() {
    }

    public DetailsHolder(String detail, StyleBuilder style) {
        this.detail = detail;
        this.style = style;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public StyleBuilder getStyle() {
        return style;
    }

    public void setStyle(StyleBuilder style) {
        this.style = style;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals a
        // DetailsHolder.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DetailsHolder other = (DetailsHolder) obj;
        if ((this.detail == null) ? (other.detail != null) : !this.detail.equals(other.detail)) {
            return false;
        }
        // Styles count as equal when they are the same reference or both null. Otherwise
        // StyleBuilder's own equals decides.
        if (this.style != other.style && (this.style == null || !this.style.equals(other.style))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With both fields null, the hash is 73 * (73 * 3) = 15987. Equal objects get equal hashes
        // because the same two fields drive equals.
        int hash = 3;
        hash = 73 * hash + (this.detail != null ? this.detail.hashCode() : 0);
        hash = 73 * hash + (this.style != null ? this.style.hashCode() : 0);
        return hash;
    }
}
