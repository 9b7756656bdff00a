// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
// One step of a transfer rule: which skill group, when, and what to do if it does not answer.
package com.sobot.chat.api.model;

public class SobotTransferAction {
    public String designatedSkillId;
    public String condition;
    public String action;

    public static class Builder {
        private final SobotTransferAction transferAction = new SobotTransferAction();

        public Builder designatedSkillId(String skillId) {
            transferAction.designatedSkillId = skillId;
            return this;
        }

        public Builder conditionIntelligentudgement() {
            transferAction.condition = "intelligent_judgement";
            return this;
        }

        public Builder overflow() {
            transferAction.action = "overflow";
            return this;
        }

        public SobotTransferAction Build() {
            return transferAction;
        }
    }
}
