/*
 * Per-player chat and combat state, kept in glSurvivalListener.playersData.
 */
package ValdeFen.glSurvival;

public class glSurvivalPlayerData
{
	String lastMessage;
	long lastSpamWarning;
	long lastChatMessage;
	int spamWarnings;
	long lastDmg;
}
