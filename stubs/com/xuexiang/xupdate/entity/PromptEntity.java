package com.xuexiang.xupdate.entity;

/**
 * Stand-in for XUpdate's PromptEntity: the prompt's look, handed to the prompter. The app's own
 * prompter (CustomUpdatePrompter) reads nothing from it.
 */
public class PromptEntity {
}
