package app.pagemodel;

import java.util.List;
import java.util.Objects;

public class PageLayout {

    public int chapterIndex;
    public int pageIndex;
    public int lineCount;
    public int pageNumber;
    public int version;
    public float[] margins;
    public int columnCount;
    public List<TextBlock> blocks;

    public static class TextBlock implements Cloneable {

        public int colorIndex;
        public int styleIndex;
        public long blockId;
        public String primaryText;
        public float[] primaryRect; // left, top, right, bottom
        public String secondaryText;
        public float[] secondaryRect; // left, top, right, bottom
        public String label;
        public int startLine;
        public int endLine;
        public int startOffset;
        public int endOffset;
        public int count;
        public int fontSize;
        public int weight;
        public int lineHeight;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public int flags;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TextBlock that = (TextBlock) o;
            return blockId == that.blockId;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(blockId);
        }

        public TextBlock copy() throws CloneNotSupportedException {
            return (TextBlock) this.clone();
        }
    }
}
