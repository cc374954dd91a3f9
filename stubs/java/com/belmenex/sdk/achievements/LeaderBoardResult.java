package com.belmenex.sdk.achievements;

/** Stand-in for the Belmenex store SDK's leaderboard result type; only named by the IAP listener. */
public class LeaderBoardResult {
}
