package io.quanorix.hashare.trade.evaluate;

/**
 * One credit level of EvaluateLevelView: its score and its two icons.
 */
final class EvaluateLevel {
    int score;
    int normalImgRes;
    int highlightImgRes;
}
