package com.vellafen.nwresultslib;

import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;

/** \class	NwResultsLibDelegate
 *  \brief   Definition file for the ResultsLibDelegate interface.
 *
 * The delegate to be implemented by the result lib classes to implement the logic
 * for achievements, leaderboards, etc. for each supported service.
 *
 */
public interface NwResultsLibDelegate 
{
	/// \b Function:  nwResultsLogInFinishedCallback
    /// \brief Delegate method called when the log in operation is finished.
    /// \param resultServiceType The manager type for this result.
    /// \param Current player data.
    /// \param result The result of the log in operation
    /// \param error The status of the log in operation
    public void nwResultsLogInFinishedCallback(NwResultsManagerType resultServiceType, NwResultsUserData userData, boolean result, NwLoginLibDelegate.NW_LOGIN_STATUS error);
    
    /// \b Function:  leaderboardViewControllerDismissCallback
    /// \brief Delegate method called when the leaderboards view controller is dismissed.
    /// \param resultServiceType The manager type for the leaderboards view controller dismiss event.
    public void leaderboardViewControllerDismissCallback(NwResultsManagerType resultServiceType, String category);
    
    /// \b Function:  achievementsViewControllerDismissCallback
    /// \brief Delegate method called when the achievements view controller is dismissed.
    /// \param resultServiceType The manager type for the achievements view controller dismiss event.
    public void achievementsViewControllerDismissCallback(NwResultsManagerType resultServiceType);
    
    /// \b Function:  sendScoreFinishedCallback
    /// \brief Delegate method called when the send score operation is finished.
    /// \param resultServiceType The manager type for the send score operation finished event.
    /// \param scoreSent The score sent.
    /// \param result The result of the send score operation.
    public void sendScoreFinishedCallback(NwResultsManagerType resultServiceType, long scoreSent, String category, boolean result);
    
    /// \b Function:  getScoresFinishedCallback
    /// \brief Delegate method called when the get scores operation is finished.
    /// \param resultServiceType The manager type for the get scores operation finished event.
    /// \param scoresArray An array of NwResultsScoreData objects.
    /// \param category The leaderboard category.
    /// \param result The result of the get scores operation.
    public void getScoresFinishedCallback(NwResultsManagerType resultServiceType, NwResultsScoreData[] scoresArray, String category, boolean result);
    
    /// \b Function:  sendAchievementFinishedCallback
    /// \brief Delegate method called when the send achievement operation is finished.
    /// \param resultServiceType The manager type for the send achievement operation finished event.
    /// \param achievementIdentifier The identifier of the achievement that was sent.
    /// \param percentComplete The completion percentage of the achievement.
    /// \param result The result of the send achievement operation.
    public void sendAchievementFinishedCallback(NwResultsManagerType resultServiceType, String achievementIdentifier, int percentComplete, boolean result);
    
    /// \b Function:  getAchievementsFinishedCallback
    /// \brief Delegate method called when the get achievements operation is finished.
    /// \param resultServiceType The manager type for the get achievements operation finished event.
    /// \param achievementsArray An array of NwResultsAchievementData objects.
    /// \param result The result of the get achievements operation.
    public void getAchievementsFinishedCallback(NwResultsManagerType resultServiceType, NwResultsAchievementData[] achievementsArray, boolean result);
    
    /// \b Function:  fetchCurrentPlayerDetailsFinishedCallback
    /// \brief Delegate method called when the fetch current player details operation is finished.
    /// \param resultServiceType The manager type for the fetch current player details operation.
    /// \param Current player data.
    public void fetchCurrentPlayerDetailsFinishedCallback(NwResultsManagerType resultServiceType, NwResultsUserData userData);

}
