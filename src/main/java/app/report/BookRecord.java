package app.report;

public class BookRecord {
    public String bookKey;

    public String title;

    public String author;

    public String language;

    public String summary;

    public String coverUrl;

    public String isbn;

    public long createAt;

    public long updateAt;
}
