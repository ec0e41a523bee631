package com.quavara.base.http;

public class ApiService {
    /**
     * The backend. A setting: it points at the backend replacement on this machine (stubs/backend), whose
     * starter may point it elsewhere.
     */
    public static String baseUrl = "http://localhost:8080/";

    /** Signs the User-Agent header. A placeholder, like the app's other keys. */
    public static final String apiKey = "YOUR_API_KEY";
}
