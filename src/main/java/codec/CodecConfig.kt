package codec

/**
 * The codec-specific data that a player is configured with in [app.util.AppUtils.configure].
 */
class CodecConfig
