package model;

/**
 * What a card shows before it is uncovered. The order matches the string array prompt_modes.
 */
public enum PromptMode {
	PROMPT_WITH_TARGET,
	PROMPT_WITH_AUDIO,
	PROMPT_WITH_AUDIO_AND_WORDS,
	PROMPT_WITH_ALL_SCRIPTS
}
