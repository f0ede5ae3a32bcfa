package codec

/**
 * The format that a player is configured with in [app.util.AppUtils.configure].
 */
class Codec
