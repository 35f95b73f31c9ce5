/*
 * Holds one book's position in the language's name array with its display name, both fixed once
 * constructed.
 */
package com.qualemex.bibleaudiomp3.adapter;

class Book
{
    private int index;
    private String name;

    public Book(int index, String name)
    {
        this.index = index;
        this.name = name;
    }

    public int getIndex()
    {
        return this.index;
    }

    public String getName()
    {
        return this.name;
    }
}
