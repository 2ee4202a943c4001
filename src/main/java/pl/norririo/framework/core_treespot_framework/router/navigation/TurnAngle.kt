package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * Bounds of the kinds of turn, in degrees away from straight on: below MIN_TURN_ANGLE the way goes
 * straight, below LOW_TURN_ANGLE it turns slightly, below HARD_TURN_ANGLE it turns, and beyond
 * that it turns sharply.
 */
enum class TurnAngle(val angle: Double) {
    MIN_TURN_ANGLE(20.0),
    LOW_TURN_ANGLE(45.0),
    HARD_TURN_ANGLE(120.0)
}
