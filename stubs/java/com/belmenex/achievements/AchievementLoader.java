package com.belmenex.achievements;

/** Stand-in for the Belmenex store SDK's achievement list type; only named by the IAP listener. */
public class AchievementLoader {
}
