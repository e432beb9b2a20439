// Endpoints of the API stand-in for playing games: startgame, the game packages under static/, scores and the in-game calls.
class GameApi {
    static void register() {
    }
}
