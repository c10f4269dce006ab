package app.report;

import app.model.Envelope;

import java.util.List;

public class ReportEnvelope extends Envelope<ReportEnvelope.ReportPayload> {

    public static class ReportPayload {

        public List<ReportSection> sections;

        public List<ReportBlock> blocks;
    }

    public static class ReportBlock {

        public ReportTitle heading;

        public long position;
    }

    public static class ReportSection {

        public ReportTitle heading;

        public long position;
    }

    public static class ReportTitle {
        public String name;
    }
}
