// Endpoints of the API stand-in for the social screens (activity/*): chat, gifts, friends, challenges, the shop, profile settings, wallpapers, signatures, posts and comments.
class SocialApi {
    static void register() {
    }
}
