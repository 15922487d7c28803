package ks.cm.antivirus.scan.result.timeline.card.model;

// $FF: synthetic class
class PushCardModelImpl$1 {
}
