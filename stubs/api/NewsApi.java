// Endpoints of the API stand-in for the news module (com.belvaren): api.php?s=/....
class NewsApi {
    static void register() {
    }
}
