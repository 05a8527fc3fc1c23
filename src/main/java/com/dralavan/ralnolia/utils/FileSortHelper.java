package com.dralavan.ralnolia.utils;

public class FileSortHelper {

    public enum SortMethod {
        name, size, date, type
    }
}
