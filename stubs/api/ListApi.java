// Endpoints of the API stand-in for the list and profile screens (ui/fragment): game, user and tournament profiles, score results, lists of players, games and arenas, community, search, generic fragments.
class ListApi {
    static void register() {
    }
}
