package com.valtetor.kdn.bleprinter.printnew.model;

/**
 * Yunda print parameters: the first and second level sorting codes.
 */
public class YDParams {
    private String sortation_code;
    private String sortation_route_code;

    public String getSortation_code() {
        return sortation_code;
    }

    public void setSortation_code(String sortation_code) {
        this.sortation_code = sortation_code;
    }

    public String getSortation_route_code() {
        return sortation_route_code;
    }

    public void setSortation_route_code(String sortation_route_code) {
        this.sortation_route_code = sortation_route_code;
    }
}
