package mobi.norlevio.browserlibrary.dal.jsonbean;

/**
 * Request bodies sent to the server (as JSON).
 */
public class SystemProtocol {

    public static class FeedbackContent {
        public String content;
        public String email;
    }

    /** POST /feedback: {"feedback":{"content":..,"email":..}} */
    public static class Feedback {
        public FeedbackContent feedback;
    }
}
