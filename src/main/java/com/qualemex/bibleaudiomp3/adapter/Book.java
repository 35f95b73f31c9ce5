package com.qualemex.bibleaudiomp3.adapter;

/**
 * An immutable pair: the book name and its position in the language's name array.
 */
class Book
{
    private int index;
    private String name;

    public Book(int i, String n)
    {
        this.index = i;
        this.name = n;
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
